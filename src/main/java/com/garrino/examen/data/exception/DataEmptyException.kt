/*
 * IOException subtype with no message or fields of its own.
 */
package com.garrino.examen.data.exception

import java.io.IOException

class DataEmptyException : IOException()
