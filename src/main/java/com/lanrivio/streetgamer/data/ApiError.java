package com.lanrivio.streetgamer.data;

/**
 * Error passed to the discussion API callbacks; it carries no data of its own.
 */
public class ApiError {

    public ApiError() {
    }
}
