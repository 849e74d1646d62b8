// Stand-in for the Tencent open SDK HTTP status error.
package com.tencent.open;

public class HttpStatusException extends Exception {
}
