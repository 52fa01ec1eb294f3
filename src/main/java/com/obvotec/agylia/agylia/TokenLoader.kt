/*
 * Strips English stopwords from text: the word list comes one per line from the stopwords-en.txt
 * asset, reread on every call.
 */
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

        val tokens = ArrayList<String>()

        val stopwords = getStopwords(context)
        var words = ""

        // trim leading and trailing whitespace
        // Any char up to ' ' counts as whitespace.
        string = string.trim { it <= ' ' }
        string = string.replace("\\s+".toRegex(), " ")

        val s = string.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        Collections.addAll(tokens, *s)

        // Matching is exact and case-sensitive, and remove drops only the first occurrence, so
        // "the the cat" keeps one "the".
        for (x in stopwords.indices) if (tokens.contains(stopwords[x])) tokens.remove(stopwords[x])
        for (t in tokens) {
            // Tokens ["big","cat"] give "big cat " with a trailing space; null or blank input
            // gives "".
            words = words + t + " "

        }

        return words
    }
}
