// Stand-in for Tencent X5 (TBS): an SSL error (the app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
