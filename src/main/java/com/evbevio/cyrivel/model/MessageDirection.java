package com.evbevio.cyrivel.model;

public enum MessageDirection {
    Left, Right
}
