// Stand-in for Glide's bitmap pool. Callers only hand it round, so it holds nothing.
package com.bumptech.glide.load.b.a;

public class c {
}
