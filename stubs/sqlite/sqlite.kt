// Stand-in for the SQLite open-helper interfaces.
package sqlite

import config.ConfigHolder

interface OpenHelper

interface OpenHelperFactory {
    fun createConfiguration(configuration: ConfigHolder): OpenHelper
}
