package cn.draritro.apm.datasdk.operator;

/**
 * Kind of data a record belongs to; each constant's trailing comment gives its meaning.
 */
public enum DataType {
    Domestic, // 国内
    Foreign, // 国外
    Expand, // 拓展字段
}
