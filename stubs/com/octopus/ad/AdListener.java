// Stand-in for the Octopus ad SDK's ad listener; the positions set one with no callbacks.
package com.octopus.ad;

public interface AdListener {
}
