-- Tables and columns the app uses on its SQL Server databases (PFSP and the shop databases PFS, PFS1, ...).
-- One file for every database: each database gets all tables; a table name used in both roles (KEHU, produto,
-- recibo, paihao, paihaox, tipo) holds the union of the columns. T-SQL; the SQL Server stand-in loads it into H2.

CREATE TABLE KEHU (
    ID int IDENTITY(1,1) PRIMARY KEY,
    NAME nvarchar(100), mima nvarchar(50), MOVEL nvarchar(50), EMAIL nvarchar(100), empresaid nvarchar(50),
    vip int, fornecedores int, detail nvarchar(255), nif nvarchar(50), Xempresaid nvarchar(50), shujuKU nvarchar(50),
    confirma int, verifyCod nvarchar(10), logUseEmail int,
    tel nvarchar(50), picpath nvarchar(255), vipcod nvarchar(50), vipdata nvarchar(50), vipend nvarchar(50)
);

CREATE TABLE KEHUdizhi (
    ID int IDENTITY(1,1) PRIMARY KEY,
    KEHUID int, guojia nvarchar(100), city nvarchar(100), juti nvarchar(255), lianxi nvarchar(100), moren int,
    name nvarchar(100)
);

CREATE TABLE KEHUPoint (
    KEHUID int, POINT decimal(18,2), DETAIL nvarchar(255), DATA datetime, NPASTA nvarchar(100), empresaid nvarchar(50)
);

CREATE TABLE versionApp (
    versionN nvarchar(20), Descrip nvarchar(1000), tipoAPP nvarchar(10)
);

CREATE TABLE xiaoxi (
    id int IDENTITY(1,1) PRIMARY KEY,
    neirong nvarchar(1000), empresaid nvarchar(50), shijian datetime, yiyue int, operador nvarchar(50), type nvarchar(20)
);

CREATE TABLE xiaoxijiaoliu (
    id int IDENTITY(1,1) PRIMARY KEY,
    kehufrom nvarchar(50), kehuto nvarchar(50), neirong nvarchar(1000), shijian datetime, hide int, yiyue int
);

CREATE TABLE paihao (
    id int IDENTITY(1,1) PRIMARY KEY,
    paihao nvarchar(50), descrip nvarchar(255), data datetime, zuofei int, done int, empresaid nvarchar(50),
    fendianid nvarchar(50), caixa nvarchar(50), yifu int, sending int, hide int, proforma int, cliente nvarchar(50)
);

CREATE TABLE paihaox (
    id int IDENTITY(1,1) PRIMARY KEY,
    cod nvarchar(50), item nvarchar(255), quanti decimal(18,3), preco decimal(18,2), desconto decimal(18,2),
    precoc decimal(18,2), valor decimal(18,2), isento int, paihao nvarchar(50), data datetime, done int, pay int,
    empresaid nvarchar(50), fendianid nvarchar(50), caixa nvarchar(50)
);

CREATE TABLE produto (
    id int IDENTITY(1,1) PRIMARY KEY,
    cod nvarchar(50), item nvarchar(255), peso int, preco decimal(18,2), detail nvarchar(1000), jinjia decimal(18,2),
    tipo nvarchar(50), isento int, isdesconto int, desonto decimal(18,2), isvendegrosso int, quantigrosso decimal(18,3),
    precogrosso decimal(18,2), m2 int, empresaid nvarchar(50), estoque decimal(18,3), jinjiaRMB decimal(18,2),
    web int, hot int, point decimal(18,2), hotproforma int, dataAdd datetime, hideprice int NOT NULL DEFAULT 0,
    expira int, isprecoFix int, baozhiqi float
);

CREATE TABLE recibo (
    num nvarchar(50), pago decimal(18,2), empresaid nvarchar(50), shijian nvarchar(30), caixa nvarchar(50),
    fendianid nvarchar(50), proforma int, erro int, retorna int
);

CREATE TABLE tipo (
    tipo nvarchar(50), empresaid nvarchar(50), isweb int
);

CREATE TABLE payLista (
    npasta nvarchar(50), empresaid nvarchar(50)
);

CREATE TABLE caixa (
    name nvarchar(50), codigo nvarchar(50), empresaid nvarchar(50), fendianid nvarchar(50)
);

CREATE TABLE caixaTongbu (
    pc nvarchar(50), caixaid nvarchar(50), status int, type nvarchar(20)
);

CREATE TABLE pclista (
    pc nvarchar(50), empresaid nvarchar(50)
);

CREATE TABLE history (
    ID int IDENTITY(1,1) PRIMARY KEY,
    neirong nvarchar(1000), data datetime, operador nvarchar(50), yiyue int, empresaid nvarchar(50)
);

CREATE TABLE Lrecibo (
    num nvarchar(50), pago decimal(18,2), shijian nvarchar(30), caixa nvarchar(50), fendianid nvarchar(50), retorna int
);

-- recibodetail and Lrecibodetail: same columns in the same order (the app unions SELECT * of both)
CREATE TABLE recibodetail (
    item nvarchar(255), preco decimal(18,2), quanti decimal(18,3), cod nvarchar(50), fendianid nvarchar(50),
    shijian datetime, num nvarchar(50), empresaid nvarchar(50), retorna int
);

CREATE TABLE Lrecibodetail (
    item nvarchar(255), preco decimal(18,2), quanti decimal(18,3), cod nvarchar(50), fendianid nvarchar(50),
    shijian datetime, num nvarchar(50), empresaid nvarchar(50), retorna int
);

CREATE TABLE recibodetail2 (
    item nvarchar(255), preco decimal(18,2), quanti decimal(18,3), cod nvarchar(50), fendianid nvarchar(50),
    shijian datetime, num nvarchar(50)
);

CREATE TABLE estoquefendian (
    estoque decimal(18,3), empresaid nvarchar(50), cod nvarchar(50), fendianid nvarchar(50)
);

CREATE TABLE fendian (
    fendianid nvarchar(50), fendian nvarchar(100), empresaid nvarchar(50)
);

-- jiesu: end date as text 'yyyy-MM-dd...' (the app takes SUBSTRING(jiesu,1,10))
CREATE TABLE jingli (
    jiesu nvarchar(50), empresaid nvarchar(50)
);

CREATE TABLE mesanum (
    mesanum nvarchar(50), descrip nvarchar(255), empresaid nvarchar(50), fendianid nvarchar(50), status int
);

-- the app's own version ("2020", Databasehelper), so MainActivity offers no update
INSERT INTO versionApp (versionN, Descrip, tipoAPP) VALUES ('2020', 'PFS 2020', '1');
