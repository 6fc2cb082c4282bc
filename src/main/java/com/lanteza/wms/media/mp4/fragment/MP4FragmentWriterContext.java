/*
 * Context passed to MP4FragmentWriter atom helpers; it holds no state.
 */
package com.lanteza.wms.media.mp4.fragment;

public class MP4FragmentWriterContext
{
}
