/*
 * Stand-in for SQLCipher's net.sqlcipher.SQLException (net.zetetic android-database-sqlcipher),
 * whose native libraries load on Android devices only. See net.sqlcipher.database.SQLiteDatabase.
 */
package net.sqlcipher;

public class SQLException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
