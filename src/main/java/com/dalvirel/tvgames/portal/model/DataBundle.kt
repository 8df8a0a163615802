/*
 * Carries a fixed JSON string plus a url assigned after construction.
 */
package com.dalvirel.tvgames.portal.model

class DataBundle(val json: String?) {
    var url: String? = null
}
