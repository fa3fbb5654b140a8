/*
 * Says whether a RightTag's role match and right codes combine by AND or OR.
 */
package com.github.sydefen.sbunitity.helper.auth;

public enum TLogical {
    AND,
    OR;
}
