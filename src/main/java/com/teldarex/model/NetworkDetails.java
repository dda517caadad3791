package com.teldarex.model;

/**
 * The type of BaseActivity.networkHelper, which nothing sets or reads.
 */
public class NetworkDetails {
}
