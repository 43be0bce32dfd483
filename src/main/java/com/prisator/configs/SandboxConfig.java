/*
 * Config for the sandbox: every field keeps its Config default.
 */
package com.prisator.configs;

public class SandboxConfig extends Config {
}
