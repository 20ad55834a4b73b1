package com.garrino.examen;

import org.junit.BeforeClass;

/** A job test whose app talks to the stand-in server. */
public abstract class OnStandInServer {

    @BeforeClass
    public static void startServer() {
        TestSupport.server(); // before the Application, which builds its services on the server's address
    }
}
