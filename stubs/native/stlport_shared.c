/*
 * Stands in for libstlport_shared.so, the C++ runtime that JD's libjd_im_sdk_toolkit.so needed.
 * com.jd.platform.sdk.utils.JDToolkit loads it first; nothing in it is called, so the library is empty.
 */
