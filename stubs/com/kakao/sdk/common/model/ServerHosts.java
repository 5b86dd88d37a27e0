// Plain stand-in for the Kakao SDK's ServerHosts; the stand-ins never contact Kakao's hosts, so it holds nothing.
package com.kakao.sdk.common.model;

public class ServerHosts {
}
