package com.obvotec.agylia.agylia

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Collections

object TokenLoader {

    fun getStopwords(context: Context): ArrayList<String> {
        val stopwords = ArrayList<String>()
        val reader =
                BufferedReader(InputStreamReader(context.assets.open("stopwords-en.txt"), "UTF-8"))


            reader.useLines { lines -> lines.forEach { stopwords.add(it) } }


        return stopwords
    }

    fun removeStopWords(context: Context, string: String?): String {
        var string:String = string ?: ""

        val origTokens = ArrayList<String>()
        val tokens: MutableList<String>

        // The stopword file is read again on every call.
        val stopwords = getStopwords(context)
        var words = ""
        var i = 0
        var j = string.length - 1
        var firstWhitespaceRemoved = false

        // trim leading and trailing whitespace
        while (i <= j) {
            // Any char up to ' ' counts as whitespace. The loop trims the left side first, then
            // the right.
            val whiteSpace = string[if (!firstWhitespaceRemoved) i else j] <= ' '

            if (!firstWhitespaceRemoved) {
                if (whiteSpace) i += 1
                else firstWhitespaceRemoved = true
            } else {
                if (whiteSpace) j -= 1
                else break
            }
        }

        string = string.subSequence(i, j + 1).toString()
        string = string.replace("\\s+".toRegex(), " ")

        // dropLastWhile turns an empty input into no tokens, so the result is "".
        val s = string.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        Collections.addAll(origTokens, *s)
        tokens = origTokens

        // Case-sensitive, and each stopword removes only its first occurrence: "the cat the" gives
        // "cat the ".
        for (x in stopwords.indices) if (tokens.contains(stopwords[x])) tokens.remove(stopwords[x])
        for (t in tokens) {
            words = words + t + " "

        }

        return words
    }
}
