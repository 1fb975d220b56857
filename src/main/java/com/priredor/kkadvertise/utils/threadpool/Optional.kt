/*
 * Holds one value of type M, which may itself be nullable.
 */
package com.priredor.kkadvertise.utils.threadpool

data class Optional<M>(val value: M)
