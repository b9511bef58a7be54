/* Stand-in for the Daum AdAM SDK's AdError, the type of a failed ad request. */
package net.daum.adam.publisher.impl;

public class AdError {
}
