/*
 * Chooses the IConnection implementation from the data source's type code, which
 * DatasourceTypeEnum.forCode matches case-insensitively. Only FTP and MYSQL are handled; any other
 * type, including an unknown or null code, ends in UnsupportedOperationException.
 */
package com.belverel.datacenter.datadevelop.business.collection.collector.connection;

import com.belverel.entity.datasourcemanager.dto.DatasourceDto;
import com.belverel.entity.datasourcemanager.enums.DatasourceTypeEnum;

/**
 * 按数据源类型创建连接
 */
public class ConnectionFactory {

    public static IConnection build(DatasourceDto dataSource) throws Exception {
        DatasourceTypeEnum type = DatasourceTypeEnum.forCode(dataSource.getDataType());
        if (DatasourceTypeEnum.FTP == type) {
            return new FtpConnection(dataSource);
        }
        if (DatasourceTypeEnum.MYSQL == type) {
            return new MysqlConnection(dataSource);
        }
        throw new UnsupportedOperationException("不支持的数据源类型：" + dataSource.getDataType());
    }
}
