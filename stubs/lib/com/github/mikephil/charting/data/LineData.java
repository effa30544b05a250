/* Stand-in for MPAndroidChart 2.x's LineData (not served): the x labels and the line data sets of a chart. */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets;

    public LineData(List<String> xVals, List<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public LineDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public void addEntry(Entry e, int dataSetIndex) {
        dataSets.get(dataSetIndex).getYVals().add(e);
    }

    public int getXValCount() {
        return xVals.size();
    }
}
