package com.lanteza.io;

/**
 * The I/O counter a stream or client hands to a reader that tracks its performance.
 */
public class IOPerformanceCounter
{
}
