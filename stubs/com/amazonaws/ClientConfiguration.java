// Stand-in for the AWS SDK core (not served here): client settings, none of which apply to the local stand-ins.
package com.amazonaws;

public class ClientConfiguration {
}
