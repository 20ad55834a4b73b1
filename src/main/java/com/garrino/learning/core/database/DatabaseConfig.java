package com.garrino.learning.core.database;

/**
 * Name and version of a database. The name is also the file name under the app's databases
 * folder, e.g. "user" for the user database.
 */
public class DatabaseConfig {

    private final String databaseName;
    private final int databaseVersion;

    public DatabaseConfig(String databaseName, int databaseVersion) {
        this.databaseName = databaseName;
        this.databaseVersion = databaseVersion;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }
}
