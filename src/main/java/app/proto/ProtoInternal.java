package app.proto;

// Marker type for the package-private builder constructors.
final class ProtoInternal {
}
