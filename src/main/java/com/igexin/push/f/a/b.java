/*
 * Holds a request under the name given at construction and a byte array set through b(byte[]), and
 * reads a response to set the public flag f_4.
 */
package com.igexin.push.f.a;

import com.igexin.b.a.d.a_2;

import java.io.InputStream;

public abstract class b extends a_2 {
  byte[] c_3;
  InputStream d;
  long e_3;
  public boolean f_4;
  String b_4;

  public void a(Exception exception) {
  }

  public b(String name) {
    this.b_4 = name;
  }

  public void a(byte[] response) {
    // f_4 is cleared first, so a null response or one shorter than seven bytes leaves it false.
    this.f_4 = false;

    if (response == null) {
      return;
    }
    if (response.length < 7) {
      return;
    }
    // bytes 5 and 6 spell "ok"
    if ((response[5] == 111) && (response[6] == 107))
      this.f_4 = true;
  }

  public void b(byte[] data) {
    this.c_3 = data;
  }

  public String c() {
    return this.b_4;
  }

  public byte[] d() {
    return this.c_3;
  }

  public InputStream e() {
    return this.d;
  }

  public long f() {
    return this.e_3;
  }
}
