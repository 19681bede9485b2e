// Stand-in for the framework SQLite open helper; Android's SQLiteOpenHelper does the work.
package framework

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import callback.DatabaseCallback
import sqlite.OpenHelper
import java.io.File

class DatabaseOpenHelper(
    context: Context,
    name: String,
    @JvmField val callback: DatabaseCallback,
    @JvmField val useNoBackupDirectory: Boolean,
) : SQLiteOpenHelper(context, if (useNoBackupDirectory) File(context.noBackupFilesDir, name).path else name, null, 1), OpenHelper {
    override fun onCreate(db: SQLiteDatabase) = callback.onCreate(db)

    /**
     * Upgrades do nothing here; androidx's open helper hands them to its callback.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
