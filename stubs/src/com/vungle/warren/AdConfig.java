// Stand-in for Vungle's play options (the stand-in has none).
package com.vungle.warren;

public class AdConfig {
}
