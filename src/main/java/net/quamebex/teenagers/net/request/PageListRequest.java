package net.quamebex.teenagers.net.request;

/**
 * Parameters of a /paginate call: those of a data-source call, with its page.
 */
public class PageListRequest extends DataInfoRequest {
}
