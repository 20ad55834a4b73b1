package com.garrino.examen.data.utils

// Logging helpers are currently no-ops.
fun log(tag: String, message: String, e: Throwable) {
}

fun log(tag: String,message: String){
}

/**
 * All three overloads ignore every argument, so calling them has no side effects.
 */
fun log(tag: String, e: Throwable){
}
