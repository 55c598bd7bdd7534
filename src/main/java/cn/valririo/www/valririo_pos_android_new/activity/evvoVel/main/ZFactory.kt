/*
 * Builds a new RestaurantTableLoader on every invoke, acting as a no-argument factory function for
 * that loader.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.main

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import app.order2.RestaurantTableLoader

internal object ZFactory : Lambda<RestaurantTableLoader>(0), Function0<RestaurantTableLoader> {
    override fun invoke(): RestaurantTableLoader = RestaurantTableLoader()
}
