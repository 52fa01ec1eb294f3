/*
 * Receives each result from ConsulService2, one method per kind of setting.
 */
package com.obvotec.agylia.agylia.services.config

import com.obvotec.agylia.agylia.Data.Application.ApplicationConfig
import com.obvotec.agylia.agylia.Data.Application.ApplicationScope
import com.obvotec.agylia.agylia.Data.Application.ApplicationService
import com.obvotec.agylia.agylia.Data.Application.ApplicationTheme

/** Told by ConsulService2 what it fetched. */
interface ConsulServiceCallback {
    fun fetchedScope(scope: ApplicationScope)
    fun fetchedTheme(theme: ApplicationTheme)
    /**
     * All entries of every service with the environment's tag, in one list.
     */
    fun fetchedService(services: List<ApplicationService>)
    fun fetchedConfig(config: ApplicationConfig)
}
