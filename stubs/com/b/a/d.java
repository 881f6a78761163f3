// Stand-in for the colour picker dialog's pick listener: a(colour) on each swatch tap.
package com.b.a;

public interface d {
    void a(int color);
}
