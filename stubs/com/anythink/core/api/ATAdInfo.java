// Stand-in for the TopOn ad SDK's info about a shown ad, handed to the show callbacks.
package com.anythink.core.api;

public class ATAdInfo {
}
