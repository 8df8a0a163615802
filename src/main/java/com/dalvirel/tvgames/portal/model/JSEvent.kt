/*
 * Pairs an optional command with a data bundle that can be replaced later.
 */
package com.dalvirel.tvgames.portal.model

import com.google.gson.annotations.SerializedName

class JSEvent(val cmd: Command?, var data: DataBundle?) {
    enum class Command {
        /**
         * Gson reads "PLAY" or "play" here and writes "PLAY"; QUIT and BACK follow the same
         * pattern.
         */
        @SerializedName(alternate = ["play"], value = "PLAY")
        PLAY, @SerializedName(alternate = ["quit"], value = "QUIT")
        QUIT, @SerializedName(alternate = ["back"], value = "BACK")
        BACK
    }
}
