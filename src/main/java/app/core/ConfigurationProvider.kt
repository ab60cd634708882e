/*
 * Subclasses BrazeConfigurationProvider with no additions, passing the given Context straight to
 * its constructor.
 */
package app.core

import android.content.Context
import com.braze.configuration.BrazeConfigurationProvider

class ConfigurationProvider(context: Context) : BrazeConfigurationProvider(context)
