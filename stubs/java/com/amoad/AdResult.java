/* Stand-in for AMoAd (an ad service, not rebuilt): the outcome of a load. */
package com.amoad;

public enum AdResult { Success, Failure, Empty }
