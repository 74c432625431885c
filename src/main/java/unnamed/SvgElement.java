package unnamed;

/** The SVG parser's element class, whose simple name SvgTransformParser logs under. */
public class SvgElement {
}
