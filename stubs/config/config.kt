// Stand-in for the database configuration holder.
package config

import android.content.Context
import callback.DatabaseCallback

class ConfigHolder(
    @JvmField val context: Context?,
    @JvmField val name: String?,
    @JvmField val callback: DatabaseCallback?,
    @JvmField val useNoBackupDirectory: Boolean,
)
