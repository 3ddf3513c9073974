package com.lorvimex.androidplugin.gdpradmob;

public final class R {
    private R() {
    }
}
