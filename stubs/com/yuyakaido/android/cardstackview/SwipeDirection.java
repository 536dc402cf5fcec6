// Stand-in for the swipe direction of a swipe-card stack widget; own code written from this
// app's callers.
package com.yuyakaido.android.cardstackview;

public enum SwipeDirection {
    Left, Right, Top, Bottom
}
