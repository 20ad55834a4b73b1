package com.garrino.oss.appLife;

public final class R {
    private R() {
    }
}
