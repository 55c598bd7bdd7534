// Stand-in for the vendor AI recognition SDK's com.pospalai.bean.GetCloudVersion (never published):
// the cloud's answer to a model version query (parsed from JSON; the app reads no field of it).
package com.pospalai.bean;

public class GetCloudVersion {
}
