/*
 * Which validation check failed; EX_NONE is the value before any check has run.
 */
package com.rentatix.rentatix;

enum ValidationCode
{
    EX_NONE,
    EX_INVALID_EMAIL,
    EX_INVALID_USERNAME,
    EX_INVALID_PASSWORD,
    EX_INVALID_CONFIRMATION;
}
