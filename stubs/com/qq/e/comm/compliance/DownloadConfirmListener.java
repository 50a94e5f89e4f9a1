// Stand-in for the GDT SDK's download-confirm listener: asked before an ad starts an app download.
// The stand-in starts no downloads, so it never asks.
package com.qq.e.comm.compliance;

public interface DownloadConfirmListener {
}
