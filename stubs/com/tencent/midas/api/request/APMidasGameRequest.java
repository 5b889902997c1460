// Stand-in for the third-party pay SDK's game-currency request.
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
}
