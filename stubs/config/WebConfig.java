// Stand-in for WindVane's web view configuration (renamed "config.WebConfig"), taken and ignored by
// plugin.PluginCache's three-argument constructor.
package config;

public class WebConfig {
}
