package printer.template;

/**
 * The print model a web page hands to /print/DoPrint (read with Gson by WebPrintBridge); the tree
 * shows none of its fields, so it holds none.
 */
public class WebTemplateData {
}
