package com.fentanex.leopard.wallpapers;

/**
 * Told which item of a list or grid was clicked.
 */
public interface OnItemClickListener
{
    void onItemClick(int position);
}
