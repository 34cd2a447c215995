// Stand-in for the Getui push SDK's obfuscated base class com.igexin.b.a.d.a_2, which no registry
// serves: the empty abstract base that the app's com.igexin.push.f.a.b extends.
package com.igexin.b.a.d;

public abstract class a_2 {
}
