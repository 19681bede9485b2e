// Stand-in for the database callback that the app implements.
package callback

import android.database.sqlite.SQLiteDatabase

interface DatabaseCallback {
    fun onCreate(db: SQLiteDatabase)
}
