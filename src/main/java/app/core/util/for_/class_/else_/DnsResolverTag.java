/*
 * Carries no state; it is used only as a DnsOverHttpsQuery constructor argument.
 */
package app.core.util.for_.class_.else_;

public class DnsResolverTag implements DnsResolverMarker {
}
