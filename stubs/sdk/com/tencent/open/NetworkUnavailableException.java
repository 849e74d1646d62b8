// Stand-in for the Tencent open SDK network error.
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
}
