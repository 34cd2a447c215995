package com.evbevio.cyrivel.model;

public class SecondTagDB {
}
