package com.oblevex.presenter.domain;

import java.util.ArrayList;

/**
 * A list of Links.
 */
public class Links extends ArrayList<Link> {
}
